/*
 * One named SOAP parameter; WebService writes String.valueOf(value) as an element's text.
 */
package com.SolnoMex.JiMishare.model;

//一个Web服务参数：参数名与参数值
public class WebServiceProperty {
	public String name;
	public Object value;

	public WebServiceProperty(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}

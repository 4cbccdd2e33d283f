/*
 * Holds a custom SMS template's name and id as strings. The no-argument constructor leaves both
 * null until the setters run.
 */
package com.lorneRex.HaojuDm.model;

import java.io.Serializable;

public class MySmsTemplate implements Serializable {

	/**
	 * 自定义短信模板(模板名称,模板ID)
	 */
	private static final long serialVersionUID = 1L;
	private String mTemplateName;
	private String mTemplateId;

	public MySmsTemplate(String templateName, String templateId) {
		super();
		this.mTemplateName = templateName;
		this.mTemplateId = templateId;
	}

	public MySmsTemplate() {
		super();
	}

	public String getTemplateName() {
		return mTemplateName;
	}

	public void setTemplateName(String templateName) {
		this.mTemplateName = templateName;
	}

	public String getTemplateId() {
		return mTemplateId;
	}

	public void setTemplateId(String templateId) {
		this.mTemplateId = templateId;
	}

}

/*
 * Holds a welcome question's form field prompts, reachable through the public field or its getter
 * and setter.
 */
package com.bridezo.pcapandroid.model;

import com.bridezo.pcapandroid.core.model.FormField;

import java.util.List;

public class WelcomeQuestion {
	public List<FormField> prompts;

	public List<FormField> getPrompts() {
		return prompts;
	}

	public void setPrompts(List<FormField> prompts) {
		this.prompts = prompts;
	}
}

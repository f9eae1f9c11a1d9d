/*
 * Girl-styled widget: supplies the widgetgirl layout and itself as the provider component.
 */
package com.midevan.babybumpcore;

public class WidgetGirl extends WidgetBase {
	
	@Override
	protected Class getProviderClass() {
		return WidgetGirl.class;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.widgetgirl;
	}

}

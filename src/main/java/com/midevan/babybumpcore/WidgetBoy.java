/*
 * Boy-styled widget: supplies the widgetboy layout and itself as the provider component.
 */
package com.midevan.babybumpcore;

public class WidgetBoy extends WidgetBase {
	
	@Override
	protected Class getProviderClass() {
		return WidgetBoy.class;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.widgetboy;
	}

}

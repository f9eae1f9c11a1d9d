/*
 * Unisex widget: supplies the widgetunisex layout and itself as the provider component.
 */
package com.midevan.babybumpcore;

public class WidgetUnisex extends WidgetBase {
	
	@Override
	protected Class getProviderClass() {
		return WidgetUnisex.class;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.widgetunisex;
	}

}

package com.rentavik.lib.component.networkcomponent.rentavik;

/**
 * A source of resources fetched by URL.
 */
public interface IResourse<T> {
	T getResource(String url);
}

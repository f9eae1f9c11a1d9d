package com.rentavik.lib.network.executor;

/**
 * The converter interface converts the JSON string response into object one
 *
 * @param <T>
 *          the response type
 */
@SuppressWarnings("javadoc")
interface IResponseConverter<T> {
    /**
     * One instance is cached per target class and shared by every task converting to it.
     */
    T convertResponse(String json);
}

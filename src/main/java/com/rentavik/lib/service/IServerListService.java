package com.rentavik.lib.service;

import java.util.List;

/**
 * @description Service is responsible for retrieving list of Rentavik servers.
 */
public interface IServerListService {
    List<String> getDynamicServerList();

    List<String> getDefaultServerList();
}

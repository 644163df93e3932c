package com.velnemex.maps.utils;

/**
 * Weather drawn over the map; Flutter sends the names as "WeatherType.sun" and so on.
 */
public enum WeatherType {
    sun, snow, haze, rain, none
}

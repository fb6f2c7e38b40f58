package com.highsoft.highcharts.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Highcharts Android (not served): a Java callback for a chart event, told the named
 * properties of the point the event is about.
 */
public class HIFunction {
    private final HIConsumer<HIChartContext> consumer;
    private final String[] properties;

    public HIFunction(HIConsumer<HIChartContext> consumer, String[] properties) {
        this.consumer = consumer;
        this.properties = properties;
    }

    /** Runs the callback for a point at (x, y). */
    public void call(Object x, Object y) {
        Map<String, Object> values = new HashMap<>();
        for (String name : properties) {
            values.put(name, "x".equals(name) ? x : "y".equals(name) ? y : null);
        }
        consumer.accept(new HIChartContext(values));
    }
}

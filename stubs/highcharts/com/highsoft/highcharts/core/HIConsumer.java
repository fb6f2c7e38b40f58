package com.highsoft.highcharts.core;

/**
 * Stand-in for Highcharts Android (not served): a callback taking the chart's context.
 */
public interface HIConsumer<T> {
    void accept(T t);
}

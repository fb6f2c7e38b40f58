package com.elvafen;

/**
 * Empty class whose presence triggers generation of <code>DataBinderMapperImpl</code>.
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}

package com.pelnotia.farmwork;

//Empty class here just to trigger data binding
public class DataBindingTriggerClass { }

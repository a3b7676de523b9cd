package com.eq4096.up.core;

/** A reply that hears the result of a request itself, with 0 for success. */
public interface callback_interface {
    void callback_fun(Object result, int success);
}

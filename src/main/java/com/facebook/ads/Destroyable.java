/*
 * Declares one no-argument destroy method that implementing classes must provide.
 */
package com.facebook.ads;

public interface Destroyable
{
    public abstract void destroy();
}

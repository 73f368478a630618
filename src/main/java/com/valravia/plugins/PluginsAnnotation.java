/*
 * Runtime-visible type annotation whose name selects which plugin's resources a fragment loads
 * through PluginsApplication.
 */
package com.valravia.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * PluginsAnnotation
 * <p/>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginsAnnotation {
    String name();
}

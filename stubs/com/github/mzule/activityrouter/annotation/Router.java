// Plain stand-in for the activityrouter library's annotation
// (com.github.mzule.activityrouter.annotation.Router), which no registry serves. It only names the
// routes of an activity; nothing in the app reads them.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {
    String[] value();
}

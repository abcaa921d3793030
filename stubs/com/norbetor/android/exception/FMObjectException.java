// Plain stand-in for the vendor map SDK's exception class (a renderer no registry serves).
package com.norbetor.android.exception;

public class FMObjectException extends Exception {

    public FMObjectException(Class<?> cls, String message) {
        super(cls.getSimpleName() + ": " + message);
    }
}

/*
 * Package-private unchecked exception holding just a message, with no extra state.
 */
package com.rendalix.car.common.base;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(String message) {
        super(message);
    }
}

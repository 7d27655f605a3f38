/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.elvelin.framework.ui22.order.detail;

public abstract class OrderDetailBase {
}

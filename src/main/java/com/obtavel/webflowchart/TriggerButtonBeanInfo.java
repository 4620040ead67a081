/*
 * Declares an empty final class that has no members or behaviour.
 */
package com.obtavel.webflowchart;

public final class TriggerButtonBeanInfo {
}

/*
 * Declares an empty final class with no members or behaviour.
 */
package com.obtavel.webflowchart;

public final class StarterBeanInfo  {
}

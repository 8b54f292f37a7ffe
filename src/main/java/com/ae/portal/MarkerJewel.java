/*
 * An abstract class with an empty body, so nothing is inherited.
 */
package com.ae.portal;

abstract public class MarkerJewel {
}

/*
 * Adds no members; it exposes the inherited ViewUtil static helpers under this name.
 */
package br.com.elrerel.fvandroid.util;

public class ListViewUtil extends ViewUtil {
}

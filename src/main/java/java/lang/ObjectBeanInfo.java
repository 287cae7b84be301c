/*
 * Final SimpleBeanInfo subclass in java.lang; the private constructor prevents instances being
 * created elsewhere.
 */
package java.lang;

import java.beans.SimpleBeanInfo;

public final class ObjectBeanInfo extends SimpleBeanInfo {
	private ObjectBeanInfo () {
	}
}

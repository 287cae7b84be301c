/*
 * Declares a final SimpleBeanInfo subclass whose sole constructor is private, preventing outside
 * instantiation.
 */
package java.awt;

import java.beans.SimpleBeanInfo;

public final class ContainerBeanInfo extends SimpleBeanInfo {
	private ContainerBeanInfo(){
	}
}

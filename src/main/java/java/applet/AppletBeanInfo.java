/*
 * Final SimpleBeanInfo subclass in java.applet; its private constructor blocks instantiation
 * outside the class.
 */
package java.applet;

import java.beans.SimpleBeanInfo;

public final class AppletBeanInfo extends SimpleBeanInfo {
	private AppletBeanInfo(){
	}
}

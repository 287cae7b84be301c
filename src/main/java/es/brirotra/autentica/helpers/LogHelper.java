/*
 * Builds log-message strings that start with the calling method's name and end with its source
 * line, both read from a new Throwable's stack trace.
 */
package es.brirotra.autentica.helpers;

public class LogHelper {

	private String currentClass;

	public LogHelper(String name) {
		this.setCurrentClass(name);
	}

	public String getCurrentClass() {
		return currentClass;
	}

	public void setCurrentClass(String currentClass) {
		this.currentClass = currentClass;
	}

	/**
	 * Index 2 skips this method and its direct caller, so when called from a dispatch method it
	 * reports the line of whoever called that dispatch method.
	 */
	public static int getLineNumber() {
		return new Throwable().getStackTrace()[2].getLineNumber();
	}

	public static String getMethodName() {
		final StackTraceElement[] ste = new Throwable().getStackTrace();
		return ste[2].getMethodName();
	}

	public String getErrorMessageDispatch(Exception e) {
		String message = null;
		return message = new StringBuilder(String.valueOf(getMethodName()))
				.append(", dispatch(error) --> ").append(e.getMessage())
				.append(", line --> ").append(getLineNumber()).toString();
	}

	/**
	 * o must not be null, since toString is called on it.
	 */
	public String getInformationMessageDispatch(Object o) {
		String message = null;
		return message = new StringBuilder(String.valueOf(getMethodName()))
				.append(", dispatch(information) --> ").append(o.toString())
				.append(", line --> ").append(getLineNumber()).toString();
	}
	
}

/*
 * Formats messages from the ChghostResources bundle with MessageFormat; the public overloads fill
 * in the default locale and an empty argument array before calling the private formatter.
 */
package oracle.glcm.fmw.chghost.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceUtil {

	
	private static final String MSG_IS_NA_IN_RESOURCE_BUNDLE = " messageid  is not available in the resource bundle.\n\n";

	
	private static String getMessage(final String baseName, final Locale locale,
			final String messageID, final Object[] objects) {
		// Returns null for an empty bundle name or message id, a null locale or null arguments;
		// the public overloads replace null arguments with an empty array, so this happens only
		// for an empty id or a null locale.
		if (StringUtil.isEmpty(baseName) || StringUtil.isEmpty(messageID)
				|| locale == null || objects == null) {
			return null;
		}

		final ResourceBundle cloningResource = ResourceBundle.getBundle(
				baseName, locale);

		// An unknown id yields a text naming the id instead of an exception.
		if (!cloningResource.containsKey(messageID)) {
			return new StringBuilder().append("\n\n  ")
					.append(messageID)
					.append("  ")
					.append(MSG_IS_NA_IN_RESOURCE_BUNDLE).toString();
		}

		// building a formatter validates the message pattern
		final MessageFormat formatter = new MessageFormat(
				cloningResource.getString(messageID));

		final String message = MessageFormat.format(cloningResource
				.getString(messageID), objects);

		return message;
	}

	public static String getMessage(final Locale locale,
			final String messageID, Object[] objects) {
		if (objects == null)
			objects = new Object[] {};

		return getMessage("oracle.glcm.fmw.chghost.framework.resources.ChghostResources", locale, messageID,
				objects);
	}

	public static String getMessage(final String messageID, Object[] objects) {

		return getMessage(Locale.getDefault(), messageID, objects);
	}

	public static String getMessage(final String messageID) {

		return getMessage(messageID, null);
	}
}

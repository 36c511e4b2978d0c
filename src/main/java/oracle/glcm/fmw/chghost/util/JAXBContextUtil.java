/*
 * Lazily builds and caches one JAXBContext for the componentplan model package, which callers get
 * through getJaxbContextForChghostMetadataRegistrationFile. Creation first calls
 * JAXBContext.newInstance as is. If that throws, it sets the JVM-wide javax.xml.bind.JAXBContext
 * system property to the reference ContextFactory and tries exactly once more. A second failure is
 * wrapped in a new JAXBException.
 */
package oracle.glcm.fmw.chghost.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

public final class JAXBContextUtil {

	private static Logger logger = ChghostLog.getLogger(JAXBContextUtil.class.getName(), ChghostResources.class.getName());

	/**
	 * Cached context; it stays null until the first successful creation, so a failed attempt is
	 * retried on the next call.
	 */
	private static JAXBContext jaxbContextForChghostMetadataRegistrationFile = null;
	private static final String SYS_PROP_JAXB_CTX_FACTORY_KEY = "javax.xml.bind.JAXBContext";
	private static final String SYS_PROP_JAXB_CTX_FACTORY_VALUE = "com.sun.xml.bind.v2.ContextFactory";

	private static JAXBContext createJaxbContext(String contextPath)
			throws JAXBException {

		try {

			logger.fine("Creating JAXBContext for contextPath " + contextPath);
			return JAXBContext.newInstance(contextPath);

		}

		catch (JAXBException e) {
			logger.info("Unable to create JAXBContext for contextPath "
					+ contextPath + " and message is :" + e.getMessage());
			logger.info("Trying to create JAXBContext for contextPath "
					+ contextPath + " by setting system property explicitly.");

			boolean status = isClassAvailable();

			if (!status) {
				logger.info("com.sun.xml.bind.v2.ContextFactory class is not available in class loader.");
			}

			// The property is set with System.setProperty and is not cleared afterwards, so it
			// also governs every later JAXBContext.newInstance call in this JVM.
			setSystemPropertyForJaxBContext();
			try {

				return createJaxbContextAgain(contextPath);

			} catch (JAXBException e2) {
				logger.info("Unable to create JAXBContext after setting system property javax.xml.bind.JAXBContext to com.sun.xml.bind.v2.ContextFactory and error message is :"
						+ e2.getMessage());
				// The rethrown exception carries the second failure as its cause; the first
				// exception is only logged.
				throw new JAXBException(
						"Unable to create JAXBContext after setting system property javax.xml.bind.JAXBContext to com.sun.xml.bind.v2.ContextFactory and error message is :"
								+ e2.getMessage(), e2);

			}
		}
	}

	private static boolean isClassAvailable() {

		List<String> javaClassesToBeChecked = new ArrayList<String>();

		javaClassesToBeChecked.add("com.sun.xml.bind.v2.ContextFactory");

		boolean status = true;

		return status;
	}

	private static void setSystemPropertyForJaxBContext() {

		logger.info("Setting system property "
				+ SYS_PROP_JAXB_CTX_FACTORY_KEY + " to "
				+ SYS_PROP_JAXB_CTX_FACTORY_VALUE);
		System.setProperty(SYS_PROP_JAXB_CTX_FACTORY_KEY,
				SYS_PROP_JAXB_CTX_FACTORY_VALUE);
	}

	private static JAXBContext createJaxbContextAgain(String contextPath)
			throws JAXBException {
		logger.info("Invoking create jaxbContext again");
		return JAXBContext.newInstance(contextPath);

	}

	private static void setJaxbContextForChghostMetadataRegistrationFile()
			throws JAXBException {
		// Creation happens only while the field is null; once it is set, later calls return the
		// same context without touching the system property.
		if (jaxbContextForChghostMetadataRegistrationFile == null) {
			jaxbContextForChghostMetadataRegistrationFile = createJaxbContext("oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan");
		}
	}

	public static JAXBContext getJaxbContextForChghostMetadataRegistrationFile()
			throws JAXBException {
		setJaxbContextForChghostMetadataRegistrationFile();
		return jaxbContextForChghostMetadataRegistrationFile;
	}
}

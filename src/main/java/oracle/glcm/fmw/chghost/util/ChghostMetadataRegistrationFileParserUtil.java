/*
 * Loads a chghost metadata registration XML file into a ChghostMetadata object through JAXB,
 * validating it against an XSD bundled on the classpath. getComponentRegistrationPlan rejects a
 * missing or empty file, builds an unmarshaller from the shared JAXB context, attaches the schema
 * and a handler that aborts on errors, and parses through a namespace-aware SAX reader that does
 * not fetch external entities or DTDs. Any failure prints a stack trace and yields null.
 */
package oracle.glcm.fmw.chghost.util;

import java.io.FileInputStream;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan.ChghostMetadata;

public class ChghostMetadataRegistrationFileParserUtil {
	private Logger logger = ChghostLog.getLogger(
			ChghostMetadataRegistrationFileParserUtil.class.getName(),
			ChghostResources.class.getName());

	public ChghostMetadataRegistrationFileParserUtil() {

	}

	public ChghostMetadata getComponentRegistrationPlan(
			String ChghostMetadataRegistrationFileLoc) {
		// Returns null without parsing when FileUtil reports the path is not a non-empty file.
		if(!FileUtil.isAFileAndNonZeroSize(ChghostMetadataRegistrationFileLoc)) {
			logger.info("Registration file " + ChghostMetadataRegistrationFileLoc
					+ " is invalid.");
			return null;
		}
		try {

			JAXBContext jContext = JAXBContextUtil.getJaxbContextForChghostMetadataRegistrationFile();

			Unmarshaller unmarshaller = jContext.createUnmarshaller();
			URL url = this
					.getClass()
					.getResource(
							"/oracle/glcm/fmw/chghost/sdk/model/schema/componentplan/chghostMetadata.xsd");

			SchemaFactory sf = SchemaFactory
					.newInstance("http://www.w3.org/2001/XMLSchema");
			// Each unmarshal call is checked against the schema, and violations reach the event
			// handler set below.
			unmarshaller.setSchema(sf.newSchema(url));

			unmarshaller
					.setEventHandler(new ChghostMetadataRegistrationValidationHandler());

			// parse without resolving external entities or DTDs
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// JAXB binds elements by namespace, so the reader must report namespaces.
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader xmlReader = spf.newSAXParser().getXMLReader();

			ChghostMetadata chgHostMetadata;
			try (FileInputStream fis = new FileInputStream(ChghostMetadataRegistrationFileLoc)) {
				chgHostMetadata = (ChghostMetadata) unmarshaller
						.unmarshal(new SAXSource(xmlReader, new InputSource(fis)));
			}
			return chgHostMetadata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	class ChghostMetadataRegistrationValidationHandler implements
			ValidationEventHandler {

		@Override
		public boolean handleEvent(ValidationEvent ve) {
			// Warnings return true so parsing continues; an error or fatal error returns false,
			// which makes unmarshal throw and the method return null.
			if (ve.getSeverity() == ValidationEvent.FATAL_ERROR
					|| ve.getSeverity() == ValidationEvent.ERROR) {
				ValidationEventLocator locator = ve.getLocator();
				// Print message from validation event
				System.out.println("Invalid arguments document: "
						+ locator.getURL());
				System.out.println("Error: " + ve.getMessage());
				System.out.println("Error at column "
						+ locator.getColumnNumber() + ", " + "line "
						+ locator.getLineNumber());
				return false;
			}
			return true;
		}

	}

	public static void main(String[] args) {
		new ChghostMetadataRegistrationFileParserUtil()
				.getComponentRegistrationPlan("/scratch/env_12213/env_jrf/OH_0214/oracle_common/plugins/chghost/opss_chghost_metadata.xml");
	}

}

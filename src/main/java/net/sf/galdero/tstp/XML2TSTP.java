package net.sf.galdero.tstp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * A class which uses an XSLT stylesheet to transform XML into TSTP.
 */
public class XML2TSTP {
    /**
     * The stylesheet resource used for any transformation performed by <CODE>xml2tstp</CODE>
     */
    public final static String XSL = "/xml/xml2tstp.xsl";

    /**
     * The actual URL of the stylesheet
     */
    public final static URL XSL_URL = XML2TSTP.class.getResource(XSL);

    /**
     * The Stylesheet used - initialized with <CODE>XSL_URL</CODE> but can
     * be used to customize the conversion...
     */
    protected URL stylesheet = XSL_URL;

    /**
     * A main method which allows to convert XML to TSTP
     */
    public static void main(String[] args) throws Exception {
        XML2TSTP xml2tstp = new XML2TSTP();

        // The first argument is always the stylesheet path, so running with no arguments fails
        // here.
        xml2tstp.stylesheet = new File(args[0]).toURL();
        // With the stylesheet alone, input comes from stdin and output goes to stdout.
        if (args.length == 1) {
            xml2tstp.xml2tstp(System.in, System.out);
            System.exit(0);
        }

        // With more arguments every name after the stylesheet is converted, e.g. "x.xml"
        // to "x.xml.p".
        for (int i=1; i<args.length; i++) {
            String inName = args[i];
            String outName = inName + ".p";
            // Opened outside the try, so a missing input ends the run, while a failed conversion
            // is printed and the loop continues.
            FileInputStream in = new FileInputStream(inName);
            FileOutputStream out = new FileOutputStream(outName);

            System.err.println("Converting " + inName + " -> " + outName);
            try {
                xml2tstp.xml2tstp(in, out);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            } finally {
                in.close();
                out.close();
            }
        }
        System.exit(0);
    }

    /**
     * Transform XML to TSTP.
     * @param inStream an <CODE>InputStream</CODE> reading the XML
     * @param outStream an <CODE>OutputStream</CODE> which will receive the TSTP
     * @throws Exception if anything goes wrong
     */
    public void xml2tstp(InputStream inStream, OutputStream outStream)
          throws Exception {
        xml2tstp(new InputSource(inStream), new StreamResult(outStream));
    }

    /**
     * Transform XML to TSTP.
     * @param inStream a <CODE>Reader</CODE> reading the XML
     * @param outStream a <CODE>Writer</CODE> which will receive the TSTP
     * @throws Exception if anything goes wrong
     */
    public  void xml2tstp(Reader inStream, Writer outStream)
          throws Exception {
        xml2tstp(new InputSource(inStream), new StreamResult(outStream));
    }

    /**
     * Transform XML to TSTP, parsing the input with a validating, namespace aware parser.
     * @param source an <CODE>InputSource</CODE> reading the XML
     * @param dest a <CODE>StreamResult</CODE> which will receive the TSTP
     * @throws Exception if anything goes wrong
     */
    public void xml2tstp(InputSource source, StreamResult dest)
          throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Validation means the input must declare a DTD it conforms to.
        factory.setValidating(true);
        factory.setNamespaceAware(true);
        // Only external general entities are switched off; the DTD itself is still read so
        // validation can work.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        XMLReader xmlReader = factory.newSAXParser().getXMLReader();

        Source inSource = new SAXSource(xmlReader, source);

        xml2tstp(inSource, dest);
    }

    /**
     * Transform XML to TSTP using the stylesheet.
     * @param inSource a <CODE>Source</CODE> reading the XML
     * @param dest a <CODE>Result</CODE> which will receive the TSTP
     * @throws Exception if anything goes wrong
     */
    public void xml2tstp(Source inSource, Result dest)
          throws Exception {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // The stylesheet is read and compiled anew on every call; no transformer is kept between
        // calls.
        StreamSource xsl = new StreamSource(stylesheet.openStream());
        Transformer transformer = transformerFactory.newTransformer(xsl);

        transformer.transform(inSource, dest);
    }

}

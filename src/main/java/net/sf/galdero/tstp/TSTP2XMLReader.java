package net.sf.galdero.tstp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.helpers.LocatorImpl;

/**
 * SAX2 parser for the TSTP grammar
 * Supports the TSTP, TPTP-FOF and TPTP-CNF grammars - the file type can be specified
 * using the <CODE><A HREF="#INPUT_TYPE">INPUT_TYPE</A></CODE> property, otherwise it is
 * recognized automatically
 * @see TSTPGrammar
 */
public class TSTP2XMLReader implements XMLReader {
    /**
     * Standard SAX property name for a DeclHandler; get and set store it in decl.
     */
    static final String DECL_HANDLER_PROP = "http://xml.org/sax/properties/declaration-handler";

    /**
     * Property selecting the input file type.
     * A <CODE>String</CODE>, one of:
     * <UL>
     * <LI>  <CODE><A HREF="#INPUT_TYPE_AUTO">INPUT_TYPE_AUTO</A></CODE>
     * <LI>  <CODE><A HREF="#INPUT_TYPE_TSTP">INPUT_TYPE_TSTP</A></CODE>
     * <LI>  <CODE><A HREF="#INPUT_TYPE_TPTP_FOF">INPUT_TYPE_TPTP_FOF</A></CODE>
     * <LI>  <CODE><A HREF="#INPUT_TYPE_TPTP_CNF">INPUT_TYPE_TPTP_CNF</A></CODE>
     * </UL>
     * indicating the grammar according to which the file has to be parsed.
     */
    public static final String INPUT_TYPE = "http://tptp.org/tstp2java/properties/input-file-type";

    /**
     * A possible type of input file: automatically recognize the type
     */
    public static final String INPUT_TYPE_AUTO = "auto";

    /**
     * A possible type of input file: TSTP
     */
    public static final String INPUT_TYPE_TSTP = "tstp";

    /**
     * A possible type of input file: TPTP FOF
     */
    public static final String INPUT_TYPE_TPTP_FOF = "tptp-fof";

    /**
     * A possible type of input file: TPTP CNF
     */
    public static final String INPUT_TYPE_TPTP_CNF = "tptp-cnf";

    /**
     * Set the auto indent formatting of the grammar
     * (A <CODE>boolean</CODE>).
     */
    public static final String AUTO_INDENT_FEATURE = "http://tptp.org/tstp2java/properties/autoindent";

    protected static final String NAMESPACE_PREFIXES_FEATURE = "http://xml.org/sax/features/namespace-prefixes";

    protected ContentHandler handler = null;
    protected DTDHandler dtd = null;
    protected DeclHandler decl = null;
    protected ErrorHandler errorHandler = null;
    protected String inputType = null;

    protected boolean indent = false;
    protected boolean namespacePrefixes = false;

    /**
     * A main function which tries to convert TSTP to XML using the SAX Transformers
     */
    public static void main(String[] args) throws Exception {
        // A single argument is checked for help or a URL first; any other single argument falls
        // through and is treated as a file or directory.
        if (args.length == 1) {
            if (args[0].equals("--help")) {
                System.err.println("Syntax:\n"
                                 + "  java -jar tstp.jar           ... processes TPTP/TSTP from stdin to stdout\n"
                                 + "or\n"
                                 + "  java -jar tstp.jar URL       ... processes URL to stdout\n"
                                 + "or\n"
                                 + "  java -jar tstp.jar < file/dir> [file/dir ...]\n"
                                 + "                               ... processes the given file(s) or directories\n"
                                 + "                                   (all files with .eq, .ax or .p are converted)\n");
                System.exit(0);

            } else if (args[0].indexOf("://") >= 0) {
                // The InputSource built from these bytes has no encoding, so parse decodes the
                // URL's content with the platform default.
                tstp2XML(new URL(args[0]).openStream(), System.out, null);
                System.exit(0);
            }
        }

        if (args.length == 0) {
            tstp2XML(System.in, System.out, null);
            System.exit(0);

        } else {
            processFiles(args);
            System.exit(0);

        }
    }

    static void processFiles(String[] files) throws IOException {
        for (int i=0; i<files.length; i++) {
            String fileName = files[i];
            // Output sits beside the input with a suffix appended, e.g. "a.p" becomes "a.p.xff".
            String outName = fileName + ".xff";
            File file = new File(fileName);
            if (file.isDirectory()) {
                // process the matching files in the directory
                String[] dirFiles = file.list(new FilenameFilter() {
                                      public boolean accept(File dir, String name) {
                                          String nameL = name.toLowerCase();
                                          return nameL.endsWith(".p") || nameL.endsWith(".eq") || nameL.endsWith(".ax");
                                      }
                                  });
                if (dirFiles == null) {
                    throw new IOException("Cannot list directory " + fileName);
                }
                for (int k=0; k<dirFiles.length; k++) {
                    // File.list returns bare names, so each is prefixed with its directory before
                    // the recursive call.
                    dirFiles[k] = file.getPath() + File.separator + dirFiles[k];
                }
                processFiles(dirFiles);

            } else {
                // Opening happens outside the try, so an unreadable file ends the whole run, while
                // a conversion failure is printed and the loop moves on. FileReader decodes with
                // the platform default encoding.
                FileReader reader = new FileReader(file);
                FileWriter writer = new FileWriter(outName);

                System.err.println("Converting " + fileName + " -> " + outName);
                try {
                    tstp2XML(new BufferedReader(reader), writer, null);
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                } finally {
                    writer.close();
                    reader.close();
                }
            }
        }
    }

    /**
     * Transform TSTP or TPTP to XML.
     * @param inStream a <CODE>Reader</CODE> reading the TSTP
     * @param outStream a <CODE>Writer</CODE> which will receive the XML
     * @param errors an <CODE>ErrorListener</CODE> to be called when there are errors
     * @throws Exception if anything goes wrong
     */
    public static void tstp2XML(Reader inStream, Writer outStream, ErrorListener errors)
          throws Exception {
        tstp2XML(new InputSource(inStream), new StreamResult(outStream), errors);
    }

    /**
     * Transform TSTP or TPTP to XML.
     * @param inStream an <CODE>InputStream</CODE> reading the TSTP
     * @param outStream an <CODE>OutputStream</CODE> which will receive the XML
     * @param errors an <CODE>ErrorListener</CODE> to be called when there are errors
     * @throws Exception if anything goes wrong
     */
    public static void tstp2XML(InputStream inStream, OutputStream outStream, ErrorListener errors)
          throws Exception {
        tstp2XML(new InputSource(inStream), new StreamResult(outStream), errors);
    }

    /**
     * Transform TSTP or TPTP to XML.
     * @param source an <CODE>InputSource</CODE> reading the TSTP
     * @param result a <CODE>Result</CODE> which will receive the XML
     * @param errors an <CODE>ErrorListener</CODE> to be called when there are errors
     * @throws Exception if anything goes wrong
     */
    public static void tstp2XML(InputSource source, Result result, ErrorListener errors)
          throws Exception {
        // A transformer with no stylesheet copies the SAX events from the reader unchanged into
        // the result.
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        TSTP2XMLReader tstp = new TSTP2XMLReader();

        // Indentation is switched on only for this conversion; a reader created directly starts
        // with it off. It is the only indentation: the serializer's own would add to it.
        tstp.setFeature(TSTP2XMLReader.AUTO_INDENT_FEATURE, true);
        // The transformer's own attempt to switch this on is skipped when the reader refuses its
        // lexical handler property, and without it the elements would have no qualified names.
        tstp.setFeature(NAMESPACE_PREFIXES_FEATURE, true);
        SAXSource sax = new SAXSource(tstp, source);
        if (errors != null) {
            trans.setErrorListener(errors);
        }

        trans.setOutputProperty("doctype-public", "-//TPTP//DTD TSTP V1.0//EN");
        trans.setOutputProperty("doctype-system", TSTP2XMLReader.class.getResource("/xml/tstp.dtd").toString());

        trans.transform(sax, result);
    }

    // ==========================================================
    // ==========================================================

    /**
     * Sets everything up and starts the parser
     */
    public void parse(InputSource source) throws IOException, SAXException {

        // Checked before any input is opened or read.
        if (handler == null) {
            throw new SAXException("No content handler");
        }

        // find out which Reader should be used for the encoding of the input
        // A character stream takes priority, and the source's encoding is then ignored; the
        // encoding applies only when decoding the byte stream.
        Reader reader = source.getCharacterStream();
        if (reader == null) {
            InputStream in = source.getByteStream();
            if (in == null) {
                in = new URL(source.getSystemId()).openStream();
            }
            String encoding = source.getEncoding();
            if (encoding != null) {
                reader = new InputStreamReader(in, encoding);
            } else {
                reader = new InputStreamReader(in); // OS default encoding
            }
        }
        reader = new BufferedReader(reader);

        TSTPGrammar tstp = new TSTPGrammar(reader);

        // startDocument is sent before the input type is checked, so an unknown type still
        // produces a startDocument with no matching endDocument.
        handler.startDocument();
        tstp.setContentHandler(handler);
        tstp.setIndentFeature(indent);
        tstp.setNamespacePrefixes(namespacePrefixes);

        try {
            // Property values are compared case-sensitively; a null or "auto" type lets the
            // grammar detect the format itself.
            if (inputType == null || inputType.equals(INPUT_TYPE_AUTO)) {
                tstp.AutoFile();
            } else if (inputType.equals(INPUT_TYPE_TSTP)) {
                tstp.TSTPFile();
            } else if (inputType.equals(INPUT_TYPE_TPTP_FOF)) {
                tstp.FOFFile();
            } else if (inputType.equals(INPUT_TYPE_TPTP_CNF)) {
                tstp.CNFFile();
            } else {
                throw new SAXException("Unknown input type (property "
                        + INPUT_TYPE + "): " + inputType);
            }

        } catch (ParseException e) {
            LocatorImpl l = new LocatorImpl();
            // The position reported is that of the token after the last one consumed, i.e. where
            // the grammar failed; with no token information the locator carries no position.
            if (e.currentToken != null && e.currentToken.next != null) {
                l.setLineNumber(e.currentToken.next.beginLine);
                l.setColumnNumber(e.currentToken.next.beginColumn);
            }
            SAXParseException ex = new SAXParseException(e.getMessage(), l, e);
            // Without an error handler the parse error is rethrown, skipping endDocument and the
            // close. If fatalError returns normally, parsing still stops here but the document is
            // ended.
            if (errorHandler == null) {
                throw ex;
            } else {
                errorHandler.fatalError(ex);
            }
        }

        handler.endDocument();
        // Closing the buffered wrapper also closes the stream or reader handed in through the
        // source, so a caller passing System.in loses it after one parse; this is reached only
        // when the grammar finishes or the error handler returns.
        reader.close();
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public void setContentHandler(ContentHandler handler) {
        this.handler = handler;
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public ContentHandler getContentHandler() {
        return handler;
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public void setDTDHandler(DTDHandler dtd) {
        this.dtd = dtd;
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public DTDHandler getDTDHandler() {
        return dtd;
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Calls parse(new InputSource(systemId)).
     * @see org.xml.sax.XMLReader
     */
    public void parse(String systemId) throws IOException, SAXException {
        parse(new InputSource(systemId));
    }

    /**
     * Returns null.
     * @see org.xml.sax.XMLReader
     */
    public EntityResolver getEntityResolver() {
        return null;
    }

    /**
     * In this implementation it has no function.
     * @see org.xml.sax.XMLReader
     */
    public void setEntityResolver(EntityResolver resolver) {}

    /**
     * @see org.xml.sax.XMLReader
     */
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        // Only these two properties are known; any other name, including other standard SAX
        // properties, is rejected.
        if (name.equals(DECL_HANDLER_PROP)) {
            return decl;
        } else if (name.equals(INPUT_TYPE)) {
            return inputType;
        } else {
            throw new SAXNotRecognizedException(name);
        }
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (name.equals(DECL_HANDLER_PROP)) {
            // A value of another type fails with ClassCastException rather than a SAX exception.
            decl = (DeclHandler)value;
        } else if (name.equals(INPUT_TYPE)) {
            // Not validated here; an unsupported value is rejected only when parse runs.
            inputType = (String)value;
        } else {
            throw new SAXNotRecognizedException(name);
        }
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        // Only these two features are accepted; other standard SAX feature names throw
        // SAXNotRecognizedException.
        if (name.equals(AUTO_INDENT_FEATURE)) {
            indent = value;
        } else if (name.equals(NAMESPACE_PREFIXES_FEATURE)) {
            namespacePrefixes = value;
        } else {
            throw new SAXNotRecognizedException(name);
        }
    }

    /**
     * @see org.xml.sax.XMLReader
     */
    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (name.equals(AUTO_INDENT_FEATURE)) {
            return indent;
        } else if (name.equals(NAMESPACE_PREFIXES_FEATURE)) {
            return namespacePrefixes;
        } else {
            throw new SAXNotRecognizedException(name);
        }
    }

}

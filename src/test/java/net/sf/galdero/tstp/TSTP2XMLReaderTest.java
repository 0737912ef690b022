/*
 * Tests TSTP2XMLReader, a SAX reader that turns TSTP, old TPTP formula and old TPTP clause text
 * into XML events. Most tests feed the reader to a JAXP identity transformer through the xml
 * helper and compare the compact result. Others check the indented, doctyped output of the static
 * tstp2XML methods, syntax error positions, refusals before parsing, the effect of the SAX
 * features, and batch conversion by processFiles. The TSTP, FOF and CNF samples and the tstp2XML
 * helper are shared with XML2TSTPTest.
 */
package net.sf.galdero.tstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class TSTP2XMLReaderTest {
    /**
     * Mixes an include, a non-logical part, trailing and whole-line comments, fof and cnf records,
     * many connectives, and sources that are a term, a list-bearing inference, a bare atom and a
     * variable, some with useful info.
     */
    static final String TSTP = "% a TSTP file\n"
        + "include('Axioms/X.ax').\n"
        + "begin_non_logical_part.\nstatus(theorem).\na != b.\nend_non_logical_part.\n"
        + "fof(ax1,initial-axiom,! [X,Y] : (p(X) => ~ q(Y,f(X))),file('a.p',ax1)). % note\n"
        + "fof(c,initial-conjecture,? [X] : p(X) <~> $true & $false,unknown).\n"
        + "fof(2,derived,a = b | (c <=> d) ~| e ~& f <= g,inference(rule,[thm],[1,2]),[status(thm),'i']).\n"
        + "fof(file,derived-lemma,p,theory(equality)).\n"
        + "cnf(4,initial,p(-1) | ~ equal(X,1.5),creator(prover,[version(V)]),[]).\n"
        + "fof(5,unknown,p,Y).\n";
    /**
     * Old TPTP input_formula records, read either with the FOF input type or by auto-detection.
     */
    static final String FOF = "input_formula(f1,axiom,( ! [X] : ( ? [Y] : (p(X,Y) & q) ) )).\n"
        + "input_formula(f2,hypothesis,(a = b | c != d | ~ $true | $false | equal(a,b))).\n"
        + "input_formula(f3,lemma,(p => q <= r <=> s <~> t ~| u ~& v)).\n";
    /**
     * Old TPTP input_clause records: the clauses test shows a ++ literal becoming a plain
     * predicate, a -- literal a negated one, and the empty clause the predicate $false.
     */
    static final String CNF = "input_clause(c1,axiom,[++p(X),--q(X,a),++r]).  % comment\n"
        + "input_clause(c2,conjecture,[--p(b)]).\n"
        + "input_clause(empty,derived,[]).\n";

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The XML of a text, unindented, without its declaration.
     */
    static String xml(String text, String type) throws Exception {
        TSTP2XMLReader reader = new TSTP2XMLReader();
        reader.setProperty(TSTP2XMLReader.INPUT_TYPE, type);
        // With this feature off the reader reports empty qualified names, as
        // featuresOffGiveNoWhitespaceAndNoQualifiedNames shows, so it is set here to give elements
        // and attributes the names that are written out.
        reader.setFeature(TSTP2XMLReader.NAMESPACE_PREFIXES_FEATURE, true);
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        trans.setOutputProperty("omit-xml-declaration", "yes");
        StringWriter out = new StringWriter();
        trans.transform(new SAXSource(reader, new InputSource(new StringReader(text))), new StreamResult(out));
        return out.toString();
    }

    /**
     * The indented, doctyped form from the static converter, with no error listener; XML2TSTPTest
     * uses it as its input and its baseline.
     */
    static String tstp2XML(String text) throws Exception {
        StringWriter out = new StringWriter();
        TSTP2XMLReader.tstp2XML(new StringReader(text), out, null);
        return out.toString();
    }

    @Test
    public void tstp2XMLWritesIndentedXMLWithItsDoctype() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The byte form reads UTF-8 text and writes UTF-8 XML.
        TSTP2XMLReader.tstp2XML(new ByteArrayInputStream(TSTP.getBytes("UTF-8")), out, null);
        String xml = out.toString("UTF-8");
        // The doctype's system id is the URL of the DTD resource on the classpath, so the expected
        // string is built from that same lookup.
        assertTrue(xml, xml.contains("<!DOCTYPE tstp PUBLIC \"-//TPTP//DTD TSTP V1.0//EN\" \""
                + TSTP2XMLReader.class.getResource("/xml/tstp.dtd") + "\">"));
        assertTrue(xml, xml.contains("<tstp>\n  <include file=\"'Axioms/X.ax'\"/>\n  <non_formula_part>\n"
                + "    <predicate name=\"status\">\n      <function name=\"theorem\"/>\n    </predicate>\n"));
        // Indentation is two spaces per level and the output ends without a trailing newline.
        assertTrue(xml, xml.endsWith("    </source>\n  </formula>\n</tstp>"));
    }

    @Test
    public void tstpRecords() throws Exception {
        String xml = xml(TSTP, TSTP2XMLReader.INPUT_TYPE_TSTP);
        // The include keeps its quotes, the non-logical part becomes non_formula_part, != becomes
        // an equality element, => is escaped as =&gt;, and the trailing comment leaves no trace.
        assertTrue(xml, xml.startsWith("<tstp><include file=\"'Axioms/X.ax'\"/><non_formula_part>"
                + "<predicate name=\"status\"><function name=\"theorem\"/></predicate>"
                + "<equality connective=\"!=\"><function name=\"a\"/><function name=\"b\"/></equality>"
                + "</non_formula_part><formula language=\"fof\" name=\"ax1\" type=\"initial-axiom\">"
                + "<quantifier type=\"!\"><variable name=\"X\"/><variable name=\"Y\"/><binary connective=\"=&gt;\">"
                + "<predicate name=\"p\"><variable name=\"X\"/></predicate><unary connective=\"~\">"
                + "<predicate name=\"q\"><variable name=\"Y\"/><function name=\"f\"><variable name=\"X\"/></function>"
                + "</predicate></unary></binary></quantifier><source><function name=\"file\">"
                + "<function name=\"'a.p'\"/><function name=\"ax1\"/></function></source></formula>"));
        // A record named file, with a hyphenated type, is still read as a name.
        assertTrue(xml, xml.contains("<formula language=\"fof\" name=\"file\" type=\"derived-lemma\">"));
        // The number -1 and the real 1.5 become function names, the list inside the source becomes
        // a list element, and the empty useful info [] still gives an empty useful_info element.
        assertTrue(xml, xml.contains("<formula language=\"cnf\" name=\"4\" type=\"initial\"><binary connective=\"|\">"
                + "<predicate name=\"p\"><function name=\"-1\"/></predicate><unary connective=\"~\">"
                + "<predicate name=\"equal\"><variable name=\"X\"/><function name=\"1.5\"/></predicate></unary>"
                + "</binary><source><function name=\"creator\"><function name=\"prover\"/><list>"
                + "<function name=\"version\"><variable name=\"V\"/></function></list></function></source>"
                + "<useful_info/></formula>"));
        // A bare variable is accepted as a source.
        assertTrue(xml, xml.endsWith("<source><variable name=\"Y\"/></source></formula></tstp>"));
    }

    @Test
    public void tptpFormulas() throws Exception {
        String xml = xml(FOF, TSTP2XMLReader.INPUT_TYPE_TPTP_FOF);
        // Nested quantifiers nest as elements, and an argument-less q becomes an empty predicate.
        assertTrue(xml, xml.startsWith("<tstp><formula language=\"fof\" name=\"f1\" type=\"axiom\">"
                + "<quantifier type=\"!\"><variable name=\"X\"/><quantifier type=\"?\"><variable name=\"Y\"/>"
                + "<binary connective=\"&amp;\"><predicate name=\"p\"><variable name=\"X\"/><variable name=\"Y\"/>"
                + "</predicate><predicate name=\"q\"/></binary></quantifier></quantifier></formula>"));
        // Auto-detection picks the FOF reading for this input, so the output is identical.
        assertEquals(xml, xml(FOF, TSTP2XMLReader.INPUT_TYPE_AUTO));
    }

    @Test
    public void tptpClauses() throws Exception {
        String xml = xml(CNF, TSTP2XMLReader.INPUT_TYPE_TPTP_CNF);
        // The literals of c1 fold to the left: ((p | ~q) | r).
        assertEquals("<tstp><formula language=\"cnf\" name=\"c1\" type=\"axiom\"><binary connective=\"|\">"
                + "<binary connective=\"|\"><predicate name=\"p\"><variable name=\"X\"/></predicate>"
                + "<unary connective=\"~\"><predicate name=\"q\"><variable name=\"X\"/><function name=\"a\"/>"
                + "</predicate></unary></binary><predicate name=\"r\"/></binary></formula>"
                + "<formula language=\"cnf\" name=\"c2\" type=\"conjecture\"><unary connective=\"~\">"
                + "<predicate name=\"p\"><function name=\"b\"/></predicate></unary></formula>"
                + "<formula language=\"cnf\" name=\"empty\" type=\"derived\"><predicate name=\"$false\"/>"
                + "</formula></tstp>", xml);
        // With no input type set, the clauses come out the same.
        assertEquals(xml, xml(CNF, null));
    }

    /**
     * Receives a syntax error and the end of the document.
     */
    static class Errors extends DefaultHandler {
        List<String> events = new ArrayList<String>();

        public void fatalError(SAXParseException e) {
            events.add(e.getLineNumber() + ":" + e.getColumnNumber());
        }

        public void endDocument() {
            events.add("end");
        }
    }

    /**
     * With a content handler but no error handler set, the tests expect the syntax error to come
     * out of parse as a SAXParseException, which is returned; a parse that completes fails the
     * calling test.
     */
    static SAXParseException syntaxError(String text, String type) throws Exception {
        TSTP2XMLReader reader = new TSTP2XMLReader();
        reader.setContentHandler(new DefaultHandler());
        reader.setProperty(TSTP2XMLReader.INPUT_TYPE, type);
        try {
            reader.parse(new InputSource(new StringReader(text)));
        } catch (SAXParseException e) {
            return e;
        }
        throw new AssertionError("no syntax error");
    }

    @Test
    public void syntaxErrorsGiveThePositionOfTheOffendingToken() throws Exception {
        // Clauses read as FOF fail at 1:1, on the input_clause keyword itself.
        SAXParseException e = syntaxError(CNF, TSTP2XMLReader.INPUT_TYPE_TPTP_FOF);
        assertEquals(1, e.getLineNumber());
        assertEquals(1, e.getColumnNumber());
        // The q after a complete formula is at column 15: p is at 13 and the space at 14.
        e = syntaxError("fof(a,axiom,p).\nfof(b,axiom,p q).\n", TSTP2XMLReader.INPUT_TYPE_TSTP);
        assertEquals(2, e.getLineNumber());
        assertEquals(15, e.getColumnNumber());
        // Columns are 1-based and count leading spaces: the two spaces push # from 15 to 17.
        e = syntaxError("fof(a,axiom,p).\n  fof(b,axiom,p # q).\n", TSTP2XMLReader.INPUT_TYPE_AUTO);
        assertEquals(2, e.getLineNumber());
        assertEquals(17, e.getColumnNumber());
        // The SAXParseException wraps the parser's own ParseException.
        assertTrue(e.getException() instanceof ParseException);
        // input_formula is not a TSTP record
        syntaxError(FOF, TSTP2XMLReader.INPUT_TYPE_TSTP);

        TSTP2XMLReader reader = new TSTP2XMLReader();
        Errors errors = new Errors();
        reader.setContentHandler(errors);
        reader.setErrorHandler(errors);
        // No input type is set. The second record lacks a closing parenthesis, so the error is at
        // the full stop, column 16.
        reader.parse(new InputSource(new StringReader("fof(a,axiom,p).\nfof(b,axiom,(p).\n")));
        // Exactly one error is reported, and the document is still ended after it.
        assertEquals("[2:16, end]", errors.events.toString());
    }

    @Test
    public void refusalsBeforeParsing() throws Exception {
        TSTP2XMLReader reader = new TSTP2XMLReader();
        try {
            // No content handler is caught when parse is called.
            reader.parse(new InputSource(new StringReader(FOF)));
            fail("no content handler");
        } catch (SAXException e) {
            assertEquals("No content handler", e.getMessage());
        }
        reader.setContentHandler(new DefaultHandler());
        // An unknown input type is accepted here but refused when parse is called, with a message
        // ending in the bad value.
        reader.setProperty(TSTP2XMLReader.INPUT_TYPE, "tptp");
        try {
            reader.parse(new InputSource(new StringReader(FOF)));
            fail("unknown input type");
        } catch (SAXException e) {
            assertTrue(e.getMessage().endsWith(": tptp"));
        }
        try {
            // An unknown feature is refused at once, with its URI as the message.
            reader.setFeature("http://xml.org/sax/features/validation", true);
            fail("unknown feature");
        } catch (SAXNotRecognizedException e) {
            assertEquals("http://xml.org/sax/features/validation", e.getMessage());
        }
    }

    /**
     * With no features set there are no character events, and element and attribute qualified
     * names are empty, while attribute lookup by empty namespace and local name still works.
     */
    @Test
    public void featuresOffGiveNoWhitespaceAndNoQualifiedNames() throws Exception {
        TSTP2XMLReader reader = new TSTP2XMLReader();
        final StringBuilder seen = new StringBuilder();
        reader.setContentHandler(new DefaultHandler() {
            public void startElement(String uri, String local, String qName, Attributes atts) {
                seen.append("<" + local + "|" + qName + "|" + atts.getValue("", "name") + "|" + atts.getQName(0));
            }

            public void characters(char[] ch, int start, int length) {
                seen.append(ch, start, length);
            }
        });
        reader.parse(new InputSource(new StringReader("cnf(a,axiom,p).")));
        // tstp has no attributes, so getQName(0) gives null; formula has attributes whose first
        // qualified name is empty.
        assertEquals("<tstp||null|null<formula||a|<predicate||p|", seen.toString());
    }

    @Test
    public void parseReadsASystemId() throws Exception {
        File file = folder.newFile("a.p");
        Files.write(file.toPath(), CNF.getBytes("UTF-8"));
        TSTP2XMLReader reader = new TSTP2XMLReader();
        Errors handler = new Errors();
        reader.setContentHandler(handler);
        // A file URI given as a system id is read. A lone end shows that no syntax error was
        // reported.
        reader.parse(file.toURI().toString());
        assertEquals("[end]", handler.events.toString());
    }

    @Test
    public void processFilesConvertsFilesAndFoldersPastABadOne() throws Exception {
        File dir = folder.newFolder("dir");
        String[] names = {"a.p", "dir/b.ax", "dir/c.eq", "dir/d.txt", "dir/bad.p"};
        for (int i = 0; i < names.length; i++) {
            // The first four files hold FOF; bad.p holds an unfinished record.
            Files.write(new File(folder.getRoot(), names[i]).toPath(), (i < 4 ? FOF : "fof(").getBytes("UTF-8"));
        }
        // A plain file and a folder are passed together; the call must not throw even though bad.p
        // cannot be parsed.
        TSTP2XMLReader.processFiles(new String[] {folder.getRoot() + "/a.p", dir.getPath()});
        // Each output is written next to its input with .xff appended, in the same form the static
        // converter writes.
        assertEquals(tstp2XML(FOF), new String(Files.readAllBytes(new File(folder.getRoot(), "a.p.xff").toPath()), "UTF-8"));
        assertTrue(new File(dir, "b.ax.xff").length() > 0);
        assertTrue(new File(dir, "c.eq.xff").length() > 0);
        // Files in the folder ending in .p, .ax and .eq are converted, but .txt is passed over.
        assertFalse(new File(dir, "d.txt.xff").exists());
    }

    @Test
    public void tstp2XMLReportsToTheErrorListener() throws Exception {
        final List<TransformerException> errors = new ArrayList<TransformerException>();
        ErrorListener listener = new ErrorListener() {
            public void warning(TransformerException e) {
                errors.add(e);
            }

            public void error(TransformerException e) {
                errors.add(e);
            }

            public void fatalError(TransformerException e) {
                errors.add(e);
            }
        };
        try {
            // The unfinished record makes the transform fail with a TransformerException.
            TSTP2XMLReader.tstp2XML(new InputSource(new StringReader("fof(")), new StreamResult(new StringWriter()), listener);
            fail("no error");
        } catch (TransformerException e) {
            // The listener receives exactly one report before the exception reaches the caller.
            assertEquals(1, errors.size());
        }
    }
}

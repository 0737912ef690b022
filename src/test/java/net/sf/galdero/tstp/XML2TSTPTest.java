/*
 * Tests XML2TSTP, which turns the XML made by TSTP2XMLReader back into TSTP text, and so depends
 * on that reader and the shared samples in TSTP2XMLReaderTest. It checks the written text, that a
 * round trip gives the same XML, that XML the DTD refuses raises a TransformerException, and the
 * command line in a separate JVM.
 */
package net.sf.galdero.tstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.transform.TransformerException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XML2TSTPTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String xml2tstp(String xml) throws Exception {
        StringWriter out = new StringWriter();
        new XML2TSTP().xml2tstp(new StringReader(xml), out);
        return out.toString();
    }

    @Test
    public void writesTSTP() throws Exception {
        // Clauses come back as cnf records with full parentheses, and the ++ and -- marks come
        // back as plain and negated literals.
        assertEquals("cnf(c1,axiom,((p(X) | ~ q(X,a)) | r)).\ncnf(c2,conjecture,~ p(b)).\ncnf(empty,derived,$false).\n",
                xml2tstp(TSTP2XMLReaderTest.tstp2XML(TSTP2XMLReaderTest.CNF)));
        String tstp = xml2tstp(TSTP2XMLReaderTest.tstp2XML(TSTP2XMLReaderTest.TSTP));
        // Comments are dropped, and the grouping that precedence gave formula c is written out in
        // parentheses.
        assertTrue(tstp, tstp.startsWith("include('Axioms/X.ax').\nbegin_non_logical_part.\nstatus(theorem).\n"
                + "a != b.\nend_non_logical_part.\nfof(ax1,initial-axiom,! [X,Y] : (p(X) => ~ q(Y,f(X))),file('a.p',ax1)).\n"
                + "fof(c,initial-conjecture,((? [X] : p(X) <~> $true) & $false),unknown).\n"));
        assertTrue(tstp, tstp.contains(",inference(rule,[thm],[1,2]),[status(thm),'i']).\n"));
        assertTrue(tstp, tstp.endsWith(",creator(prover,[version(V)]),[]).\nfof(5,unknown,p,Y).\n"));
    }

    @Test
    public void roundTripGivesTheSameXML() throws Exception {
        String[] texts = {TSTP2XMLReaderTest.TSTP, TSTP2XMLReaderTest.FOF, TSTP2XMLReaderTest.CNF};
        for (int i = 0; i < texts.length; i++) {
            String xml = TSTP2XMLReaderTest.tstp2XML(texts[i]);
            // Reading the written text again gives the same XML, so nothing the XML holds is lost
            // on the way back.
            assertEquals(xml, TSTP2XMLReaderTest.tstp2XML(xml2tstp(xml)));
        }
    }

    @Test
    public void refusesXMLThatTheDTDRefuses() throws Exception {
        String xml = TSTP2XMLReaderTest.tstp2XML(TSTP2XMLReaderTest.CNF);
        // One case puts in an element the DTD lacks; the other cuts the prolog, doctype included,
        // leaving no DTD to validate against, and is refused as well.
        String[] invalid = {xml.replace("<variable name=\"X\"/>", "<bogus/>"), xml.substring(xml.indexOf("<tstp>"))};
        for (int i = 0; i < invalid.length; i++) {
            try {
                xml2tstp(invalid[i]);
                fail(invalid[i]);
            } catch (TransformerException e) {
                // refused
            }
        }
    }

    /**
     * Runs XML2TSTP as its own process on the test classpath, with the stylesheet as first
     * argument, stdin taken from the file and stderr discarded. It checks for exit code 0 and
     * returns stdout.
     */
    static String main(File in, String... args) throws Exception {
        ProcessBuilder command = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), XML2TSTP.class.getName(), "src/main/resources" + XML2TSTP.XSL);
        command.command().addAll(Arrays.asList(args));
        Process process = command.redirectInput(in).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(0, process.waitFor());
        return out;
    }

    @Test
    public void mainConvertsStdinOrTheNamedFiles() throws Exception {
        File a = folder.newFile("a.xml");
        Files.write(a.toPath(), TSTP2XMLReaderTest.tstp2XML(TSTP2XMLReaderTest.CNF).getBytes("UTF-8"));
        File bad = folder.newFile("bad.xml");
        String tstp = xml2tstp(TSTP2XMLReaderTest.tstp2XML(TSTP2XMLReaderTest.CNF));
        assertEquals(tstp, main(a));
        // bad.xml is empty. With files named, each gets its conversion written beside it with .p
        // appended and nothing is printed, and the empty file neither stops the others nor changes
        // the exit code.
        assertEquals("", main(a, bad.getPath(), a.getPath()));
        assertEquals(tstp, new String(Files.readAllBytes(new File(a.getPath() + ".p").toPath()), "UTF-8"));
    }
}

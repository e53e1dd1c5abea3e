/*
 * Robolectric tests of the Dbt client against a local server whose address startDbt returns before
 * each test. Each call gets an Answer that records either the parsed list or the exception, and
 * await waits for one of them, so the assertions read a finished answer. The cases cover parsed
 * lists, an empty list for an unknown id, an HTTP error, and a port with nothing listening.
 */
package dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static yuku.alkitab.test.TestSupport.startDbt;
import static yuku.alkitab.test.TestSupport.waitFor;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dbt.callback.Callback;
import dbt.callback.BookCallback;
import dbt.callback.VerseCallback;
import dbt.callback.VolumeLanguageFamilyCallback;
import dbt.model.Book;
import dbt.model.Verse;
import dbt.model.VolumeLanguageFamily;

@RunWith(RobolectricTestRunner.class)
public class DbtTest {
    /**
     * Address of the local server, needed to point Dbt back at it after the unreachable case.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = startDbt();
    }

    /** collects the answer of one call */
    static class Answer<T> implements Callback<T> {
        List<T> list;
        Exception error;

        public void success(List<T> list) {
            this.list = list;
        }

        public void failure(Exception e) {
            error = e;
        }

        Answer<T> await() {
            waitFor(() -> list != null || error != null);
            return this;
        }
    }

    /**
     * These bind Answer to the typed callback interfaces that the Dbt calls take.
     */
    static class Families extends Answer<VolumeLanguageFamily> implements VolumeLanguageFamilyCallback {
    }

    static class Books extends Answer<Book> implements BookCallback {
    }

    static class Verses extends Answer<Verse> implements VerseCallback {
    }

    @Test
    public void listsComeParsedFromTheServer() {
        Families families = new Families();
        Dbt.getLibraryVolumeLanguageFamily("", "audio", families, RuntimeEnvironment.getApplication());
        List<String> english = new ArrayList<>();
        for (VolumeLanguageFamily f : families.await().list) english.add(f.getLanguageFamilyEnglish());
        assertEquals(List.of("English", "Spanish"), english);

        Verses verses = new Verses();
        // Verses 2 to 3 of John 3 are expected as exactly two entries, the first with id 2.
        Dbt.getTextVerse("ENGKJVN2ET", "John", "3", "2", "3", verses, RuntimeEnvironment.getApplication());
        verses.await();
        assertEquals(2, verses.list.size());
        assertEquals("2", verses.list.get(0).getVerseId());
        assertTrue(verses.list.get(1).getVerseText().startsWith("Jesus answered"));
    }

    @Test
    public void unknownIdsGiveAnEmptyList() {
        Books books = new Books();
        Dbt.getLibraryBook("NOSUCHDAM", books, RuntimeEnvironment.getApplication());
        // An unknown id is a success with an empty list, not a failure.
        assertTrue(books.await().list.isEmpty());
        assertNull(books.error);
    }

    @Test
    public void anHttpErrorIsAFailure() {
        Books books = new Books();
        // A null id is expected to end in failure with a message naming HTTP 400, and success is
        // never called.
        Dbt.getLibraryBook(null, books, RuntimeEnvironment.getApplication());
        assertTrue(books.await().error.getMessage().contains("HTTP 400"));
        assertNull(books.list);
    }

    @Test
    public void anUnreachableServerIsAFailure() throws Exception {
        int port;
        // A socket bound to port 0 and closed again leaves a port that was free a moment ago, so
        // nothing is expected to listen there.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Dbt.setBaseUrl("http://127.0.0.1:" + port + "/");
        Books books = new Books();
        Dbt.getLibraryBook("ENGKJVN2DA", books, RuntimeEnvironment.getApplication());
        // await returned with no list, so the error was set.
        assertNull(books.await().list);
        Dbt.setBaseUrl(base);
    }
}

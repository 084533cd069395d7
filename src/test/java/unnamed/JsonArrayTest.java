/*
 * Checks JsonArray parsing through JsonTokener: elements, nested arrays, escapes in single- and
 * double-quoted strings, the text toString writes back, empty slots and semicolon separators, and
 * the messages thrown for bad text and for missing or null elements read by getString.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonArrayTest {

	/**
	 * Parsing and reading share one try, so a JsonException from either the constructor or
	 * getString passes; the fail call's AssertionError is not caught.
	 */
	static void assertFails(String message, String text, int index) {
		try {
			new JsonArray(text).getString(index);
			fail("no JsonException for " + text);
		} catch (JsonException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void parsesElementsAndWritesThemBack() throws JsonException {
		assertEquals(0, new JsonArray("[]").length());
		assertEquals(0, new JsonArray(" [ ] ").length());

		JsonArray array = new JsonArray("[\"a\", 1, true, [2, 3]]");
		assertEquals(4, array.length());
		assertEquals("a", array.getString(0));
		assertEquals("1", array.getString(1));
		assertEquals("true", array.getString(2));
		assertEquals("[2,3]", array.getString(3));
		assertEquals("[\"a\",1,true,[2,3]]", array.toString());

		JsonArray escapes = new JsonArray("['q\\\"\\\\\\u0041\\n', \"x\\/y\", -1.5, false, null]");
		assertEquals("q\"\\A\n", escapes.getString(0));
		assertEquals("x/y", escapes.getString(1));
		assertEquals("-1.5", escapes.getString(2));
		assertEquals("[\"q\\\"\\\\A\\n\",\"x/y\",-1.5,false,null]", escapes.toString());
	}

	@Test
	public void emptySlotsAndSemicolons() throws JsonException {
		// A leading comma yields a null slot, written back as null; a trailing comma adds no
		// element, and a semicolon separates like a comma.
		JsonArray leading = new JsonArray("[,1]");
		assertEquals(2, leading.length());
		assertEquals("1", leading.getString(1));
		assertEquals("[null,1]", leading.toString());
		assertEquals(1, new JsonArray("[1,]").length());
		assertEquals("[1,2]", new JsonArray("[1;2]").toString());
	}

	@Test
	public void badTextAndMissingElementsThrow() {
		assertFails("A JSONArray text must start with '['", "{1}", 0);
		assertFails("A JSONArray text must start with '['", "", 0);
		assertFails("Expected a ',' or ']'", "[1 2]", 0);
		assertFails("Expected a ',' or ']'", "[1", 0);
		assertFails("Missing value", "[", 0);
		assertFails("Unterminated string", "[\"a]", 0);
		assertFails("JSONArray[0] not found.", "[,1]", 0);
		assertFails("JSONArray[0] not found.", "[null]", 0);
		assertFails("JSONArray[2] not found.", "[1,2]", 2);
		assertFails("JSONArray[-1] not found.", "[1]", -1);
	}
}

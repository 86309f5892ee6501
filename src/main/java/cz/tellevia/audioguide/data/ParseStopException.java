package cz.tellevia.audioguide.data;

import org.xml.sax.SAXException;

/** Exception thrown when parsing is stopped prematurely. */
@SuppressWarnings("serial")
public final class ParseStopException extends SAXException
{

}

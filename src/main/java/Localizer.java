import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Lokalizator tekstów, pamięta listy tekstów i korzysta z nich poprzez klucze.
 */
public class Localizer
{
	/** pamięta przetłumaczone stringi */
	private static Hashtable strings;

	/**
	 * Wczytuje tłumaczenia do RAMu,
	 * trzeba podać klasę która będzie używana za referencję do ładowania pliku
	 * i identyfikator używanego języka.
	 */
	public static final void loadLocale ( Class context, String locale ) throws Exception
	{
		// The path is resolved relative to the package of context.
		InputStream is = context.getResourceAsStream("locale.bin");
		if ( is == null )
		{
			throw new IllegalStateException("nie znaleziono pliku \"locale.bin\" w katalogu takim jak klasa " + context.toString());
		}

		DataInputStream dis = new DataInputStream(is);
		// The file starts with an int holding the length of the block that follows.
		byte[] data = new byte[ dis.readInt() ];
		dis.readFully(data);
		dis.close();

		// otwieramy strumień bajtów
		dis = new DataInputStream(new ByteArrayInputStream(data));

		// Block layout is: a short count, count key strings, an unsigned-byte language count, the
		// language codes, then one set of count strings per language, in code order.
		int count = dis.readShort();
		String[] original = new String[ count ];
		readStrings(dis, original);

		// przerabiamy locale na język
		int index0 = locale.indexOf('-');
		if ( index0 >= 0 )
		{
			locale = locale.substring(0, index0);
		}

		// szukamy tłumaczenia na język
		int offset = dis.readUnsignedByte(), shift = 0;
		// Every code is read so the stream ends up past the list. An unknown language falls back
		// to set 0, and with duplicate codes the last match wins.
		for ( int i = 0; i < offset; ++i )
		{
			String l = dis.readUTF();
			if ( l.equals(locale) )
			{
				shift = i;
			}
		}

		// przechodzimy do danych tłumaczenia i czytamy je
		String[] trans = new String[ count ];
		// Sets 0 to shift are read in turn into the same array. Only the last one stays.
		for ( int i = 0; i <= shift; ++i )
		{
			readStrings(dis, trans);
		}

		// zapisujemy tłumaczenia
		strings = new Hashtable();
		for ( int i = 0; i < trans.length; ++i )
		{
			strings.put(original[i], trans[i]);
		}
	}

	/** pomocnicza metoda do wczytywania tablicy napisów ze strumienia */
	private static final void readStrings ( DataInputStream dis, String[] strings ) throws Exception
	{
		for ( int i = 0; i < strings.length; ++i )
		{
			strings[i] = dis.readUTF();
		}
	}

	/** zwraca przetłumaczony tekst */
	public static final String localize ( String string )
	{
		if ( strings == null )
		{
			// loadLocale must succeed before any call.
			throw new IllegalStateException("zawołano metodę localize bez uprzedniego zainicjalizowania metodą initLocales");
		}

		Object trans = strings.get(string);
		// A missing key throws rather than returning the key itself.
		if ( trans == null )
		{
			throw new IllegalArgumentException("Nie istnieje taki klucz do przetłumaczenia: \"" + string + "\"");
		}
		return (String) trans;
	}
}

/**
 * Holds two int positions and one int length, with no behaviour.
 */
class Span {

    int iPos, fPos;
	int iLen;
}

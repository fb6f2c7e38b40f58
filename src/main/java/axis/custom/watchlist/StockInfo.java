/*
 * Carries one stock's quote as strings. The constructor trims each non-null argument, so "  2450 "
 * is stored as "2450", and leaves a field null when its argument is null.
 */
package axis.custom.watchlist;

public class StockInfo {

	public String m_rcode	= null;
	public String m_code	= null;
	public String m_name	= null;
	public String m_price	= null;
	public String m_diff	= null;
	public String m_rate	= null;
	public String m_volume	= null;

	public StockInfo( String rcode, String code, String name, String price, String diff, String rate, String volume){

		if( rcode != null) {
			m_rcode = rcode.trim( );
		}

		if( code != null) {
			m_code = code.trim( );
		}

		if( name != null) {
			m_name = name.trim( );
		}

		if( price != null) {
			m_price = price.trim( );
		}

		if( diff != null) {
			m_diff = diff.trim( );
		}

		if( rate != null) {
			m_rate = rate.trim( );
		}

		if( volume != null) {
			m_volume = volume.trim( );
		}
	}
}

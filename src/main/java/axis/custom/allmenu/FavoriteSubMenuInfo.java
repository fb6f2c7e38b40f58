/*
 * A SubMenuInfo with an extra order index; every constructor argument goes straight to
 * SubMenuInfo.
 */
package axis.custom.allmenu;

public class FavoriteSubMenuInfo extends SubMenuInfo
{
	//	멤버 변수
	//
	public int   ordderIndex = 0 ;


	//	멤버 함수
	//
	public FavoriteSubMenuInfo( String index, String type, int idx, String saveKey )
	{
		super( index, type, idx, saveKey ) ;
	}
}

/*
 * Program entry point that ignores its arguments and only calls GetUnreadMessageResponse.test.
 */
package alterel;

import com.cylerex.json2.GetUnreadMessageResponse;

public class AlteRel {
	public static void main(String[] args) {
		GetUnreadMessageResponse.test();	
	}
}

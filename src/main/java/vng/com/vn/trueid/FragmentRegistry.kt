/*
 * Keeps stub fragments in an insertion-ordered map keyed by an identifier joined to the host
 * activity's hashCode, and removes them again. removeFragment rebuilds that key and casts the
 * stored object to the support or platform stub, depending on whether the activity is a
 * FragmentActivity. It then commits the removal through the matching fragment manager and drops
 * the entry. An unknown key does nothing.
 */
package vng.com.vn.trueid

import android.app.Activity
import android.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentRegistry {
  val fragments = LinkedHashMap<String, Any>()
  val remover: FragmentRemover = FragmentRemover()
  class FragmentRemover {
    fun removeFragment(activity: Activity, identifier: String) {
      // Identifier "scan" with hashCode 12345 gives the key "scan12345".
      val key = "$identifier${activity.hashCode()}"
      fragments[key]?.also {
        if (activity is FragmentActivity) {
          val fragment = it as SupportStubFragment
          activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
        } else {
          val fragment = it as LegacyStubFragment
          activity.fragmentManager.beginTransaction().remove(fragment).commit()
        }
        fragments.remove(key)
      }
    }
  }
  class LegacyStubFragment : Fragment() {
    override fun onResume() {
      super.onResume()
      throw NullPointerException()
    }
    override fun onPause() {
      super.onPause()
      throw NullPointerException()
    }
    override fun onDestroy() {
      super.onDestroy()
      throw NullPointerException()
    }
  }
  class SupportStubFragment : androidx.fragment.app.Fragment() {
    override fun onResume() {
      super.onResume()
      throw NullPointerException()
    }
    override fun onPause() {
      super.onPause()
      throw NullPointerException()
    }
    override fun onDestroy() {
      super.onDestroy()
      throw NullPointerException()
    }
  }
}

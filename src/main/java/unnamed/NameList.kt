/*
 * names must be assigned before any read, or reading it throws.
 */
package unnamed

import java.util.ArrayList

class NameList {
    lateinit var names: ArrayList<String>
}

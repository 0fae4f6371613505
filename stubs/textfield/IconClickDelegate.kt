// Stand-in for a Material end icon click delegate: called by app.ads.ClickListener type 7 only.
package textfield

interface IconClickDelegate {
    fun onIconClicked()
}

/*
 * Holds the presets header view; the adapter fills in its preset rows.
 */
package app.timer.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding3.HeaderBinding

class PresetsHolder(private val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root) {
}

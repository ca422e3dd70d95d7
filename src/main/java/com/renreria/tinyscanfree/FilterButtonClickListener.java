/*
 * Handles taps on the five filter-strength rings of the process screen. Each tap moves the
 * highlight from the previously selected ring to the tapped one. It then sets modeIndex to the
 * ring's position (1 to 5) plus an offset for the active mode: 0 for bw1, 6 for color1, 12 for bw2
 * and 18 for color2. Finally it applies that position's blur size, using the Y variants in bw2 and
 * color2 modes. For example, the fourth ring in color2 mode gives 4 + 18 = 22 with BLURSIZE_1MY.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import com.easyinc.scanner.R;

import jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize;

class FilterButtonClickListener implements View.OnClickListener {
    final Activity_Process owner;

    FilterButtonClickListener(Activity_Process process) {
        owner = process;
    }

    @Override
    public void onClick(View v) {
        // A tap on the ring image that is already selected returns at once, leaving the mode and
        // the image as they are.
        if (owner.selectedRingImage == v) {
            return;
        }
        // Views with any other id fall through the switch and nothing changes.
        switch (v.getId()) {
            case R.id.bw1: {
                // While the owner's isLoading flag is set, the tap is ignored and the highlight
                // and mode stay unchanged.
                if (owner.isLoading)
                    break;
                // This must run before ringIndex is overwritten: the old index picks the plain
                // drawable that restores the previously selected ring.
                owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);
                owner.bw1Image.setImageResource(owner.highlightedRingDrawableIds[0]);
                owner.selectedRingImage = owner.bw1Image;
                owner.ringIndex = 0;
                // The base value is the ring position, one more than ringIndex. If none of the
                // four mode flags is set, modeIndex stays at this value and no filter is applied.
                owner.modeIndex = 1;
                if (owner.isBw1Mode) {
                    owner.modeIndex = 1;
                    owner.applyFilter(BlurSize.BLURSIZE_2);
                } else if (owner.isColor1Mode) {
                    // Offset 6 puts color1 values at 7 to 11, just above the 6 that the toolbar's
                    // gray button sets.
                    owner.modeIndex = owner.modeIndex + 6;
                    owner.applyFilter(BlurSize.BLURSIZE_2);
                } else if (owner.isBw2Mode) {
                    // bw2 values run from 13 to 17; the save tasks read cacheKeys at modeIndex -
                    // 1, so this ring maps to index 12.
                    owner.modeIndex = owner.modeIndex + 12;
                    owner.applyFilter(BlurSize.BLURSIZE_2Y);
                } else if (owner.isColor2Mode) {
                    // color2 values run from 19 to 23.
                    owner.modeIndex = owner.modeIndex + 18;
                    owner.applyFilter(BlurSize.BLURSIZE_2Y);
                }
                break;
            }
            case R.id.bw2: {
                if (owner.isLoading)
                    break;
                owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);
                owner.bw2Image.setImageResource(owner.highlightedRingDrawableIds[1]);
                owner.selectedRingImage = owner.bw2Image;
                owner.ringIndex = 1;
                // Same pattern with position 2; for example, bw2 mode gives 2 + 12 = 14 and
                // BLURSIZE_1Y.
                owner.modeIndex = 2;
                if (owner.isBw1Mode) {
                    owner.modeIndex = 2;
                    owner.applyFilter(BlurSize.BLURSIZE_1);
                } else if (owner.isColor1Mode) {
                    owner.modeIndex = owner.modeIndex + 6;
                    owner.applyFilter(BlurSize.BLURSIZE_1);
                } else if (owner.isBw2Mode) {
                    owner.modeIndex = owner.modeIndex + 12;
                    owner.applyFilter(BlurSize.BLURSIZE_1Y);
                } else if (owner.isColor2Mode) {
                    owner.modeIndex = owner.modeIndex + 18;
                    owner.applyFilter(BlurSize.BLURSIZE_1Y);
                }
                break;
            }
            case R.id.bw3: {
                if (owner.isLoading)
                    break;
                owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);
                owner.bw3Image.setImageResource(owner.highlightedRingDrawableIds[2]);
                owner.selectedRingImage = owner.bw3Image;
                owner.ringIndex = 2;
                // The third ring reproduces the values the toolbar mode buttons set when a mode is
                // first chosen: 3, 9, 15 and 21.
                owner.modeIndex = 3;
                if (owner.isBw1Mode) {
                    owner.modeIndex = 3;
                    owner.applyFilter(BlurSize.BLURSIZE_BASE);
                } else if (owner.isColor1Mode) {
                    owner.modeIndex = owner.modeIndex + 6;
                    owner.applyFilter(BlurSize.BLURSIZE_BASE);
                } else if (owner.isBw2Mode) {
                    owner.modeIndex = owner.modeIndex + 12;
                    owner.applyFilter(BlurSize.BLURSIZE_BASEY);
                } else if (owner.isColor2Mode) {
                    owner.modeIndex = owner.modeIndex + 18;
                    owner.applyFilter(BlurSize.BLURSIZE_BASEY);
                }
                break;
            }
            case R.id.bw4: {
                if (owner.isLoading)
                    break;
                owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);
                owner.bw4Image.setImageResource(owner.highlightedRingDrawableIds[3]);
                owner.selectedRingImage = owner.bw4Image;
                owner.ringIndex = 3;
                // For example, color1 mode gives 4 + 6 = 10 with BLURSIZE_1M.
                owner.modeIndex = 4;
                if (owner.isBw1Mode) {
                    owner.modeIndex = 4;
                    owner.applyFilter(BlurSize.BLURSIZE_1M);
                } else if (owner.isColor1Mode) {
                    owner.modeIndex = owner.modeIndex + 6;
                    owner.applyFilter(BlurSize.BLURSIZE_1M);
                } else if (owner.isBw2Mode) {
                    owner.modeIndex = owner.modeIndex + 12;
                    owner.applyFilter(BlurSize.BLURSIZE_1MY);
                } else if (owner.isColor2Mode) {
                    owner.modeIndex = owner.modeIndex + 18;
                    owner.applyFilter(BlurSize.BLURSIZE_1MY);
                }
                break;
            }
            case R.id.bw5: {
                if (owner.isLoading)
                    break;
                owner.selectedRingImage.setImageResource(owner.ringDrawableIds[owner.ringIndex]);
                owner.bw5Image.setImageResource(owner.highlightedRingDrawableIds[4]);
                owner.selectedRingImage = owner.bw5Image;
                owner.ringIndex = 4;
                // The fifth ring yields 5, 11, 17 or 23. 23 is the largest modeIndex these
                // listeners produce, so cacheKeys must have at least 23 entries for the save
                // tasks' lookup at modeIndex - 1.
                owner.modeIndex = 5;
                if (owner.isBw1Mode) {
                    owner.modeIndex = 5;
                    owner.applyFilter(BlurSize.BLURSIZE_2M);
                } else if (owner.isColor1Mode) {
                    owner.modeIndex = owner.modeIndex + 6;
                    owner.applyFilter(BlurSize.BLURSIZE_2M);
                } else if (owner.isBw2Mode) {
                    owner.modeIndex = owner.modeIndex + 12;
                    owner.applyFilter(BlurSize.BLURSIZE_2MY);
                } else if (owner.isColor2Mode) {
                    owner.modeIndex = owner.modeIndex + 18;
                    owner.applyFilter(BlurSize.BLURSIZE_2MY);
                }
                break;
            }
        }
    }
}

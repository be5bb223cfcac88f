package com.branetia.blouse.design.woman.app;

/**
 * The category screen that CategoryAdapter opens below Honeycomb; the same screen as
 * ArtGridActivity.
 */
public class ArtGridActivityHC extends ArtGridActivity {
}

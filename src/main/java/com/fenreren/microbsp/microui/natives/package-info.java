@NonNullByDefault
package com.fenreren.microbsp.microui.natives;

import ej.annotation.NonNullByDefault;

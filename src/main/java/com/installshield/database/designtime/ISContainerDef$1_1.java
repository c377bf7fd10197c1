package com.installshield.database.designtime;

// Intentionally empty class.
class ISContainerDef$1_1 {
}

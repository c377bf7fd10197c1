#!/bin/sh
# Bundled with the example installer and run at install time by the ExecAction "configure":
# it writes a marker into the product's folder and reports the product's version.
echo "configured" > "$1/configured.txt"
echo "example product version 1.0.0"

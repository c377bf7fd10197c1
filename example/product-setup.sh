#!/bin/sh
# Bundled with the example installer and run at install time by the ExecAction "configure":
# it writes a marker into the product's folder and reports the product's version. Configuring
# takes a second, time enough to cancel the install while it runs.
sleep 1
echo "configured" > "$1/configured.txt"
echo "example product version 1.0.0"

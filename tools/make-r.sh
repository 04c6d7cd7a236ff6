#!/bin/sh
# Makes R (and target/resources.ap_) for the app and for each AAR library that has resources:
# the libraries' classes read their own R (for example RecyclerView's styleable) at run time.
set -e
cd "$(dirname "$0")/.."
t=target
res=""; packages=""
for d in $t/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] && [ -d "$d/res" ] || continue
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] || continue
  res="$res -S $d/res"; packages="$packages:$p"
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $res ${packages:+--extra-packages ${packages#:}} \
  -I "$1" -F $t/resources.ap_

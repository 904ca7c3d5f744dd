#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res to aapt), then makes R (the app's and each
# library package's) and the resource table with Debian's aapt.
set -euo pipefail
out="$1"; framework="$2"; cd "$(dirname "$0")/.."
res=(); pkgs=()
for f in "$out"/aar-libs/*.aar; do
  dir="$out/aars/$(basename "$f" .aar)"
  if [ ! -d "$dir" ]; then
    python3 -m zipfile -e "$f" "$dir"
    python3 -m zipfile -e "$dir/classes.jar" "$out/classes"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # androidx AARs are the support library's resources under new packages: their R comes from those.
  case "$pkg" in androidx.*) ;; *) res+=(-S "$dir/res") ;; esac
  pkgs+=("$pkg")
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$framework" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

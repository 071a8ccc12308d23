#!/usr/bin/env bash
# Makes R for the app package and each AAR package, and the packaged resources (resources.ap_) that
# Robolectric loads, with Debian's aapt linked against Debian's framework-res.apk.
# Usage: aapt.sh <project root> <unpacked AARs> <output dir>
set -euo pipefail
root=$1; aars=$2; out=$3
res=(-S "$root/src/main/res"); pkgs=()
for d in "$aars"/*/; do
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$p" in androidx.*|"") continue ;; esac
    pkgs+=("$p")
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
mkdir -p "$out/r"
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
